/*
 * Adds display-cutout access on top of StableInsetsImpl for the platform WindowInsets held in
 * insets. Consuming the cutout yields a new wrapper built from the consumed platform insets.
 * getDisplayCutout wraps the platform cutout when there is one. Equality compares insets and
 * visibleInsets, while hashCode uses insets alone, so equal objects still hash alike.
 */
package unnamed;

import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.util.Objects;

public abstract class CutoutWindowInsets extends StableInsetsImpl {
  public CutoutWindowInsets(InsetsWrapper insetsWrapper, WindowInsets windowInsets) {
    super(insetsWrapper, windowInsets);
  }

  @Override
  public InsetsWrapper consumeDisplayCutout() {
    return InsetsWrapper.wrap(this.insets.consumeDisplayCutout(), null);
  }

  @Override
  public CutoutWrapper getDisplayCutout() {
    DisplayCutout displayCutout = this.insets.getDisplayCutout();
    // With no cutout on the platform insets this returns null, not an empty wrapper.
    if (displayCutout != null) {
      return new CutoutWrapper(displayCutout);
    }
    return null;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof CutoutWindowInsets)) {
      return false;
    }
    CutoutWindowInsets windowInsetsCompatBase = (CutoutWindowInsets) obj;
    if (!Objects.equals(this.insets, windowInsetsCompatBase.insets) || !Objects.equals(this.visibleInsets, windowInsetsCompatBase.visibleInsets)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return this.insets.hashCode();
  }
}
