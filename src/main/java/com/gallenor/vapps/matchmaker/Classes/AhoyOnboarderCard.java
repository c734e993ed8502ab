package com.gallenor.vapps.matchmaker.Classes;

/**
 * One onboarding page: title, description and image, with the colour resources its card is drawn
 * in. The colours are resource ids (R.color.x), resolved by AhoyOnboarderActivity; 0 means unset.
 */
public class AhoyOnboarderCard {

    String title;
    String description;
    int imageResourceId;
    int backgroundColor = 0;
    int titleColor = 0;
    int descriptionColor = 0;

    public AhoyOnboarderCard(String title, String description, int imageResourceId) {
        this.title = title;
        this.description = description;
        this.imageResourceId = imageResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
    }
}
