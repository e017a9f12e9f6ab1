/*
 * Holds one targeting rule as four strings: the property, operator and value to compare, and the
 * id of the target it belongs to. No comparison is done here.
 */
package io.velnovo.sdk.android.model;

/**
 * One rule of a target: a user-profile property compared by an operator with a value.
 */
public class Rule extends BaseModel {

    private String property;
    private String operator;
    private String value;
    private String targetId;

    public Rule() {
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    @Override
    public String toString() {
        // Renders as property, operator, then the quoted value, e.g. Rule{age > '18'}; the id and
        // targetId are left out.
        return "Rule{" + property + ' ' + operator + " '" + value + "'}";
    }
}
