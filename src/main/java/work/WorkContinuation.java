/*
 * Builds a continuation from a list of work requests, recording each request's id in both ids and
 * allIds, with no name, no parents and an existingWorkPolicy of 2. The static helpers walk the
 * parents graph depth first. hasCycle keeps a shared set of the ids on the current path, adding a
 * continuation's ids before checking it and removing them before returning false. collectParentIds
 * supplies the ids of the direct parents.
 */
package work;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import workapi.Logger;
import workapi.Operation;
import workapi.WorkContinuationBase;
import workapi.WorkRequest;

public class WorkContinuation extends WorkContinuationBase {
    public static final String TAG = Logger.tag("WorkContinuationImpl");
    public final List<String> allIds;
    public boolean enqueued;
    public final String name;
    public Operation operation;
    public final int existingWorkPolicy;
    public final List<? extends WorkRequest> requests;
    public final List<WorkContinuation> parents;
    public final List<String> ids;
    public final WorkManagerImpl workManagerImpl;

    public WorkContinuation(WorkManagerImpl workManagerImpl, List<? extends WorkRequest> list) {
        super(0);
        this.workManagerImpl = workManagerImpl;
        this.name = null;
        this.existingWorkPolicy = 2;
        this.requests = list;
        this.parents = null;
        // Both lists receive the request ids in the order of the given list, so index i matches
        // request i.
        this.ids = new ArrayList(list.size());
        this.allIds = new ArrayList();
        for (int i = 0; i < list.size(); ++i) {
            String id = list.get(i).getId();
            this.ids.add(id);
            this.allIds.add(id);
        }
    }

    // Walks up the parents, reporting whether an id already on the path reappears among a continuation's parents.
    public static boolean hasCycle(WorkContinuation workContinuationImpl, Set<String> set) {
        // Adding this continuation's ids first means a parent sharing an id with it or with any
        // descendant on the path counts as a cycle. Example: child ids {c}, parent ids {p},
        // grandparent ids {c}; at the parent the set is {c, p} and its parents' ids are {c}, so it
        // returns true.
        set.addAll(workContinuationImpl.ids);
        Set<String> collectParentIds = collectParentIds(workContinuationImpl);
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            if (collectParentIds.contains(iterator.next())) {
                return true;
            }
        }
        List<WorkContinuation> list = workContinuationImpl.parents;
        if (list != null && !list.isEmpty()) {
            Iterator<WorkContinuation> iterator2 = list.iterator();
            while (iterator2.hasNext()) {
                if (hasCycle(iterator2.next(), set)) {
                    return true;
                }
            }
        }
        // Removing the ids on the way back keeps them from leaking into sibling branches; a true
        // result returns early and leaves the set unrestored.
        set.removeAll(workContinuationImpl.ids);
        return false;
    }

    public static Set<String> collectParentIds(WorkContinuation workContinuationImpl) {
        // A continuation without parents, null or empty, yields an empty set, so hasCycle finds no
        // match at that level.
        Set<String> hashSet = new HashSet();
        List<WorkContinuation> list = workContinuationImpl.parents;
        if (list != null && !list.isEmpty()) {
            Iterator<WorkContinuation> iterator = workContinuationImpl.parents.iterator();
            while (iterator.hasNext()) {
                hashSet.addAll(iterator.next().ids);
            }
        }
        return hashSet;
    }
}
