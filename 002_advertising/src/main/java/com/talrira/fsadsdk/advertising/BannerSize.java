/*
 * Holds a banner's pixel width and height plus an inMobiAdSize code, all fixed at construction
 * since the fields are private and have no setters; toString lists height before width.
 */
package com.talrira.fsadsdk.advertising;

public class BannerSize
{
    private int width = 0;
    private int height = 0;
    private int inMobiAdSize = 1;
    
    public BannerSize(int width, int height, int inMobiAdSize)
    {
        this.width = width;
        this.height = height;
        this.inMobiAdSize = inMobiAdSize;
    }
    
    /**
     * @return the width
     */
    public int getWidth()
    {
        return width;
    }
    
    /**
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * @return the inMobiAdSize
     */
    public int getInMobiAdSize()
    {
        return inMobiAdSize;
    }     
    
    public String toString()
    {
        return "Height: " + height + ", Width: " + width;    
    }
    
    
}
