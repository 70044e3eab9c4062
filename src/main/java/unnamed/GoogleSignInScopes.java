/*
 * Builds default ScopeOptions with 0, then creates profile and email Scope objects without keeping
 * them.
 */
package unnamed;

import com.google.android.gms.common.api.Scope;

/**
 * Scopes for Google Sign-In.
 */
public abstract class GoogleSignInScopes {

  public static final ScopeOptions defaultOptions;

  static {
    defaultOptions = new ScopeOptions(0);
    new Scope(1, "profile");
    new Scope(1, "email");
  }
}
