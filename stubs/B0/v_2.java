// Stand-in for Firebase Crashlytics' RolloutAssignmentList (minified): keeps the assignments;
// t replaces them and says whether they changed, o reads them for a report.
package B0;

import java.util.ArrayList;
import java.util.List;

public final class v_2 {
    private List<Object> assignments = new ArrayList<>();

    public synchronized boolean t(List<?> newAssignments) {
        if (assignments.equals(newAssignments)) return false;
        assignments = new ArrayList<>(newAssignments);
        return true;
    }

    public synchronized List<Object> o() {
        return new ArrayList<>(assignments);
    }
}
