// Replacement for the recycler fast-scroller's section title provider (the library is not served):
// an adapter that implements it gives the bubble's text for a position.
package unnamed;

public interface SectionHeaderSource {
    String getSectionTitle(int position);
}
