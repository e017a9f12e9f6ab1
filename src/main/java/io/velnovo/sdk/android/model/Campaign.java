/*
 * Holds one campaign as plain data: a start and end date and the list of experiences it carries,
 * with the id and update time coming from BaseModel.
 */
package io.velnovo.sdk.android.model;

import java.util.Date;
import java.util.List;

/**
 * A campaign of the platform: a date window and its experiences.
 */
public class Campaign extends BaseModel {

    private Date startDate;
    private Date endDate;
    /**
     * May stay null until set; toString then reports zero experiences instead of failing, and
     * InfoData.getIdsExperiences returns null for it.
     */
    private List<Experience> experiences;

    public Campaign() {
    }

    public Campaign(String _id) {
        super(_id);
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public List<Experience> getExperiences() {
        return experiences;
    }

    public void setExperiences(List<Experience> experiences) {
        this.experiences = experiences;
    }

    @Override
    public String toString() {
        return "Campaign{id=" + get_id() + ", startDate=" + startDate + ", endDate=" + endDate
                + ", experiences=" + (experiences != null ? experiences.size() : 0)
                + ", updated=" + getUpdated() + '}';
    }
}
