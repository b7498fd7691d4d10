/*
 * Mutable bean for one operator entry, read by OperatorGridAdapter for its title and image URL;
 * RechargeListFragment forwards its title, image URL and opcode as intent extras. Unset string
 * fields stay null and enabled stays false until their setters run.
 */
package com.mobile.androidapprecharge;

public class OperatorItem {
    private String title;
    private String imageUrl;
    private String category;
    private String description;
    private String opcode;

    private String shortName;
    private String type;
    private String helpText;
    /**
     * False by default; only setEnabled changes it.
     */
    private boolean enabled;

    public String getDescription() {
        return description;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getType() {
        return type;
    }


    /**
     * Passed on under the "opcode" extra when a grid cell is clicked.
     */
    public String getOpcode() {
        return opcode;
    }



    public String getShortName() {
        return shortName;
    }



    /**
     * Rendered through Html.fromHtml by OperatorGridAdapter, so markup in the title is shown
     * formatted.
     */
    public String getTitle() {
        return title;
    }

    public String getHelpText() {
        return helpText;
    }



    public boolean isEnabled() {
        return enabled;
    }

    public void setDescription(String description) {
        this.description = description;
    }



    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIndex(int index) {

    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOpcode(String opcode) {
        this.opcode = opcode;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }



    public void setTitle(String title) {
        this.title = title;
    }

    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }
}
