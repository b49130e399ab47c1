package work;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.l_2;

import events.SingleEvent;
import executor.TaskExecutor;
import workapi.Operation;

public class WorkStateHolder implements Operation {
    public final l_2<Operation.State> liveState;
    public final SingleEvent<Operation.State.Success> pendingEvents;

    public WorkStateHolder() {
        final l_2 liveState2 = new l_2();
        this.liveState = liveState2;
        final SingleEvent<Operation.State.Success> eventSource = new SingleEvent<>();
        this.pendingEvents = eventSource;
        // Setting INITIAL_STATE here means observers always find a state from construction on.
        setState(INITIAL_STATE);

    }


    // Posts the new state to the live data and completes the pending event on success or failure.
    public  void setState(Operation.State state) {
        boolean postNeeded;
        final l_2 liveState2 = this.liveState;
        synchronized (liveState2.a) {
             // Only a call made while the field still equals LiveData.k schedules a post. Later
             // calls before that post runs just overwrite the value.
             postNeeded = liveState2.f == LiveData.k;
            liveState2.f = state;
        }
        if (postNeeded) {
            TaskExecutor.getInstance().delegate.post(liveState2.j);
        }
       // Only Success or Failure complete pendingEvents; other states only update the live data.
       if (state  instanceof Operation.State.Success) {
            this.pendingEvents.set((Operation.State.Success) state);
        } else if (state  instanceof Operation.State.Failure) {
            this.pendingEvents.setException(((Operation.State.Failure) state).error);
        }
    }
}
