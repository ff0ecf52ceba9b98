/*
 * Declares a non-static inner entry type carrying one string value.
 */
package unnamed;

public class UploadSession {

    public class UploadSessionEntry {
        public String value;
    }
}
