// Stand-in for WorkManager's Operation, a library internal this fragment reaches.
package workapi;

/**
 * Declares no methods, unlike WorkManager's Operation, which offers getState and getResult.
 */
public interface Operation {
    State INITIAL_STATE = new State.InProgress();

    abstract class State {
        public static final class Success extends State {
        }

        public static final class InProgress extends State {
        }

        public static final class Failure extends State {
            public final Throwable error;

            public Failure(Throwable error) {
                this.error = error;
            }
        }
    }
}
