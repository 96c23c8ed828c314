// Stand-in for outside code called by a minified name (d.w_2): MemoryReadingReference selectors 6
// and 7 call its e(). What it does is not in this project; here e() only counts the calls.
package d;

public class w_2 {
    public int calls;

    public void e() {
        calls++;
    }
}
