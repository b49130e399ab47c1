package work;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.impl.utils.futures.SettableFuture;

import workapi.Operation;

public class WorkStateHolder implements Operation {
    public final MutableLiveData<Operation.State> liveState;
    public final SettableFuture<Operation.State.Success> future;

    public WorkStateHolder() {
        this.liveState = new MutableLiveData<>();
        this.future = new SettableFuture<>();
        // Setting INITIAL_STATE here means observers always find a state from construction on.
        setState(INITIAL_STATE);

    }


    // Posts the new state to the live data and completes the future on success or failure.
    public  void setState(Operation.State state) {
        this.liveState.postValue(state);
       // Only Success or Failure complete the future; other states only update the live data.
       if (state  instanceof Operation.State.Success) {
            this.future.set((Operation.State.Success) state);
        } else if (state  instanceof Operation.State.Failure) {
            this.future.setException(((Operation.State.Failure) state).error);
        }
    }
}
