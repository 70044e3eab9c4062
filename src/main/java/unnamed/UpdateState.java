/*
 * Immutable snapshot of an app update: a phase name, an optional available release, optional
 * progress and an optional error. toMap combines the snapshot with live device facts, namely the
 * installed version, a stored latest version code, the install permission and the size of the
 * downloaded file, into a twelve-entry map. equals and hashCode cover the four fields.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public final class UpdateState {
    public final String phase;
    public final Release available;
    public final Double progress;
    public final String error;

    // Bits of mask select the default for each argument: 1 phase, 2 available, 4 progress, 8 error.
    public UpdateState(String phase, Release available, Double progress, String error, int mask) {
        this((mask & 1) != 0 ? "idle" : phase, (mask & 2) != 0 ? null : available, (mask & 4) != 0 ? null : progress,
                (mask & 8) != 0 ? null : error);
    }

    /**
     * Unlike the constructor, bit 4 here keeps the old progress instead of clearing it. Example:
     * mask 4 carries state.progress over, and mask 0 drops it. The available release is always
     * carried over, while phase and error come from the arguments.
     */
    public static UpdateState copy(UpdateState state, String phase, String error, int mask) {
        Release available = state.available;
        Double progress = (mask & 4) != 0 ? state.progress : null;
        state.getClass();
        return new UpdateState(phase, available, progress, error);
    }

    public final Map toMap(Context context) {
        Release available = this.available;
        String phase = this.phase;
        FieldValue phaseValue = new FieldValue("phase", phase);
        UpdateState sharedState = UpdateManager.state;
        String versionName = UpdateManager.getInstalledPackageInfo(context).versionName;
        // A missing versionName is shown as "?".
        String currentVersion = versionName == null ? "?" : versionName;
        FieldValue currentValue = new FieldValue("current", currentVersion);
        Long currentCode = UpdateManager.getInstalledPackageInfo(context).getLongVersionCode();
        FieldValue currentCodeValue = new FieldValue("currentCode", currentCode);
        String availableVersion = available != null ? available.version : null;
        FieldValue availableValue = new FieldValue("available", availableVersion);
        Long availableCode = available != null ? Long.valueOf(available.versionCode) : null;
        FieldValue availableCodeValue = new FieldValue("availableCode", availableCode);
        Double progress = this.progress;
        FieldValue progressValue = new FieldValue("progress", progress);
        String error = this.error;
        FieldValue errorValue = new FieldValue("error", error);
        FieldValue sourceValue = new FieldValue("source", "https://updates.example");
        Boolean auto = UpdateManager.isAutoUpdateEnabled(context);
        FieldValue autoValue = new FieldValue("auto", auto);
        // A missing "latest_code" preference reads as 0. The flag is true only when the stored
        // code is strictly greater than the installed version code.
        Boolean waiting = context.getApplicationContext().getSharedPreferences("updates", 0).getLong("latest_code", 0L)
                > UpdateManager.getInstalledPackageInfo(context).getLongVersionCode();
        FieldValue waitingValue = new FieldValue("waiting", waiting);
        Boolean canInstall = context.getPackageManager().canRequestPackageInstalls();
        FieldValue canInstallValue = new FieldValue("canInstall", canInstall);
        // The file counts as downloaded only when its length equals the release's byte count
        // exactly. A partial file is false, and so is a missing release.
        boolean downloaded = available != null && UpdateManager.apkFile(context, available).length() == available.bytes;
        // Twelve entries are filled in a fixed order. downloaded is the last one and is boxed
        // before use.
        FieldValue[] fieldValueArray = new FieldValue[12];
        fieldValueArray[0] = phaseValue;
        fieldValueArray[1] = currentValue;
        fieldValueArray[2] = currentCodeValue;
        fieldValueArray[3] = availableValue;
        fieldValueArray[4] = availableCodeValue;
        fieldValueArray[5] = progressValue;
        fieldValueArray[6] = errorValue;
        fieldValueArray[7] = sourceValue;
        fieldValueArray[8] = autoValue;
        fieldValueArray[9] = waitingValue;
        fieldValueArray[10] = canInstallValue;
        Boolean downloadedValue = downloaded;
        fieldValueArray[11] = new FieldValue("downloaded", downloadedValue);
        return MapFactory.of(fieldValueArray);
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof UpdateState)) {
            return false;
        }
        UpdateState other = (UpdateState) object;
        if (!Equality.areEqual(this.phase, other.phase)) {
            return false;
        }
        if (!Equality.areEqual(this.available, other.available)) {
            return false;
        }
        if (!Equality.areEqual(this.progress, other.progress)) {
            return false;
        }
        if (!Equality.areEqual(this.error, other.error)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // phase cannot be null, because the main constructor rejects it. Each of the other fields
        // adds 0 when null before the next multiply by 31.
        int hash = this.phase.hashCode() * 31;
        Release available = this.available;
        hash = (hash + (available == null ? 0 : available.hashCode())) * 31;
        Double progress = this.progress;
        hash = (hash + (progress == null ? 0 : progress.hashCode())) * 31;
        String error = this.error;
        return hash + (error != null ? error.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "State(phase=" + this.phase + ", available=" + this.available + ", progress=" + this.progress + ", error=" + this.error + ")";
    }

    public UpdateState(String phase, Release available, Double progress, String error) {
        // getClass() rejects a null phase with NullPointerException. The mask constructor avoids
        // this by substituting "idle" when bit 1 is set.
        phase.getClass();
        this.phase = phase;
        this.available = available;
        this.progress = progress;
        this.error = error;
    }
}
