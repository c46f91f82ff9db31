// Stand-in for the SafeJobIntentService helper (a JobIntentService that survives a lost work item), called members only.
package androidx.core.app;

public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
