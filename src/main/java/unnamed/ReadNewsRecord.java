/*
 * Holds one read news item as its id together with the time it was marked read; ReadNewsTracker
 * saves and queries these records through the DAO.
 */
package unnamed;

import java.util.Date;

public class ReadNewsRecord {
    private String readId;
    private Date readDate;

    public ReadNewsRecord(String readId, Date readDate) {
        this.readId = readId;
        this.readDate = readDate;
    }

    public ReadNewsRecord() {
    }

    public String getReadId() {
        return readId;
    }

    public void setReadId(String readId) {
        this.readId = readId;
    }

    public Date getReadDate() {
        return readDate;
    }

    public void setReadDate(Date readDate) {
        this.readDate = readDate;
    }
}
