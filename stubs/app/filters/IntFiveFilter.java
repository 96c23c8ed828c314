// Stand-in for an outside SDK's callback interface (renamed; its caller is not part of this app):
// a check of five int values.
package app.filters;

public interface IntFiveFilter {
    boolean check(int first, int second, int third, int fourth, int fifth);
}
