package work;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import events.SingleEvent;
import workapi.Operation;

public class WorkStateHolder implements Operation {
    public final MutableLiveData<Operation.State> liveState;
    public final SingleEvent<Operation.State.Success> pendingEvents;

    public WorkStateHolder() {
        final MutableLiveData liveState2 = new MutableLiveData();
        this.liveState = liveState2;
        final SingleEvent<Operation.State.Success> eventSource = new SingleEvent<>();
        this.pendingEvents = eventSource;
        // Setting INITIAL_STATE here means observers always find a state from construction on.
        setState(INITIAL_STATE);

    }


    // Posts the new state to the live data and completes the pending event on success or failure.
    public  void setState(Operation.State state) {
        final MutableLiveData liveState2 = this.liveState;
        liveState2.postValue(state);
       // Only Success or Failure complete pendingEvents; other states only update the live data.
       if (state  instanceof Operation.State.Success) {
            this.pendingEvents.set((Operation.State.Success) state);
        } else if (state  instanceof Operation.State.Failure) {
            this.pendingEvents.setException(((Operation.State.Failure) state).error);
        }
    }
}
