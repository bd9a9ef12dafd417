package kgs.com.promobannerlibrary;

import java.util.List;

/**
 * Holds the promotions fetched in this process. BannerFragment hands each fetched list here and
 * refreshes its banners once one has come.
 */
public class AppDataController {
    private static final AppDataController instance = new AppDataController();
    private List<PromotionBanner> promotionBanners;

    public static AppDataController getInstance() {
        return instance;
    }

    public void setPromotionBanners(List<PromotionBanner> promotionBanners) {
        this.promotionBanners = promotionBanners;
    }

    public boolean hasPromotionsUpdate() {
        return promotionBanners != null;
    }
}
