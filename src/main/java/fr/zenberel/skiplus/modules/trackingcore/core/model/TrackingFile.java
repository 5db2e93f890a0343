package fr.zenberel.skiplus.modules.trackingcore.core.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One recording of a ski day, its positions kept in a file named by its date (TrackingFileHelper).
 */
@DatabaseTable(tableName = "trackingfile")
public class TrackingFile {

    @DatabaseField(generatedId = true)
    private int id;
    /** Start of the recording, in seconds. */
    @DatabaseField
    private long date;
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    private Statistic statistic;
    @DatabaseField
    private boolean sent;
    @DatabaseField
    private boolean analyzed;

    TrackingFile() {
    }

    public TrackingFile(Statistic statistic, long date) {
        this.statistic = statistic;
        this.date = date;
    }

    public long getDate() {
        return date;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    public boolean isAnalyzed() {
        return analyzed;
    }

    public void setAnalyzed(boolean analyzed) {
        this.analyzed = analyzed;
    }
}
