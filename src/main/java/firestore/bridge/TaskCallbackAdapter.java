/*
 * Forwards the outcome of a Play services Task into a TaskCompletionSource, whether the adapter is
 * attached as success and failure listeners or used as a continuation.
 */
package firestore.bridge;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.Map;
import java.util.concurrent.CancellationException;

public final class TaskCallbackAdapter implements OnSuccessListener, OnFailureListener, Continuation {
  public final TaskCompletionSource completion;

  public TaskCallbackAdapter(TaskCompletionSource completion) {
    this.completion = completion;
  }

  @Override
  public void onFailure(Exception exception) {
    completion.setException(exception);
  }

  @Override
  public void onSuccess(Object result) {
    // The result must be a Map or the cast throws. The source accepts only one completion, since
    // TaskCompletionSource rejects a second result.
    Map<String, Object> resultMap = (Map<String, Object>) result;
    completion.setResult(resultMap);
  }

  @Override
  public Object then(Task task) {
    if (task.isSuccessful()) {
      completion.setResult(task.getResult());
    } else {
      // A cancelled task has no exception of its own.
      completion.setException(task.getException() != null ? task.getException() : new CancellationException());
    }
    // The continuation's own result is always null, and only the wrapped source carries the value.
    return null;
  }
}
