// Stand-in for Firebase Dynamic Links' link parameters: the long link.
package links;

public final class LinkData {
    public final String link;

    public LinkData(String link) {
        this.link = link;
    }
}
