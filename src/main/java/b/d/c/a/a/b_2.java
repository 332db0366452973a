/*
 * Declares a token request with a forceRefresh flag, returning a Task, and registration of a
 * listener.
 */
package b.d.c.a.a;

import com.google.android.gms.tasks.Task;

public interface b_2 extends b.d.c.d.a_2
{
    Task<b.d.c.a.a_2> getAccessToken(boolean forceRefresh);

    void addIdTokenListener(a_2 listener);
}
