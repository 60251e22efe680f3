package consent;

/**
 * Stand-in for the maker's ad consent listener (consent.AdListener), which is not available here:
 * told the result of the consent step.
 */
public interface AdListener {
    void onResult(int result);
}
