/*
 * Holds an image reference, a name and an int id for one icon, with plain getters and setters.
 */
package com.example.jiayouzhan.entity;

/**
 * An icon of the home navigation strip.
 */
public class HomeEntity {
    private String image;
    private String name;
    /**
     * Primitive int, so an icon never given an id reads 0.
     */
    private int id;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
