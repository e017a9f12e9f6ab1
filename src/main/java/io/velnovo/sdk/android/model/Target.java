/*
 * Holds one audience definition as data: a condition string, a flag for showing without a profile,
 * the owning experience's id and a list of Rule objects. No rule is evaluated here.
 */
package io.velnovo.sdk.android.model;

import java.util.List;

/**
 * The audience of an experience: rules on the user profile joined by an "and"/"or" condition.
 */
public class Target extends BaseModel {

    /**
     * Has a setter but no getter; toString is the only code here that reads it.
     */
    private String name;
    private String description;
    private String condition;
    private boolean showWithoutProfile;
    private String experienceId;
    private List<Rule> rules;

    public Target() {
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public boolean isShowWithoutProfile() {
        return showWithoutProfile;
    }

    public void setShowWithoutProfile(boolean showWithoutProfile) {
        this.showWithoutProfile = showWithoutProfile;
    }

    public String getExperienceId() {
        return experienceId;
    }

    public void setExperienceId(String experienceId) {
        this.experienceId = experienceId;
    }

    public List<Rule> getRules() {
        return rules;
    }

    public void setRules(List<Rule> rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        // The rules list prints through each Rule's toString, so the conditions appear inline; a
        // null list prints as null.
        return "Target{id=" + get_id() + ", name='" + name + "', condition='" + condition
                + "', showWithoutProfile=" + showWithoutProfile + ", rules=" + rules + '}';
    }
}
