/*
 * Plain holder of one promotion: background link, title and subtitle with their colours, action
 * button text and colours, and the package, action link and store link it points to; only
 * actionType can be changed after loading.
 */
package kgs.com.promobannerlibrary;

/**
 * One banner of the database's Promotion/Promotions list; the field names are the record's keys.
 * Action type 101 marks the native ad's place in the list (see PromotionAdapter).
 */
public class PromotionBanner {
    /**
     * An int, so a record without this key leaves 0 rather than null.
     */
    private int actionType;
    private String bgContentLink;
    private String title;
    /**
     * Colours are kept as strings; parsing them is left to whoever draws the banner.
     */
    private String titleColor;
    private String subtitle;
    private String actionTitle;
    private String actionBgColor;
    private String actionTitleColor;
    private String packageName;
    private String actionLink;
    private String appStoreLink;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getBgContentLink() {
        return bgContentLink;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getActionTitle() {
        return actionTitle;
    }

    public String getActionBgColor() {
        return actionBgColor;
    }

    public String getActionTitleColor() {
        return actionTitleColor;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActionLink() {
        return actionLink;
    }

    public String getAppStoreLink() {
        return appStoreLink;
    }
}
