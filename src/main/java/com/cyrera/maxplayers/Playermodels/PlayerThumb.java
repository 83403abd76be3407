/*
 * Holds a URI string and a thumbnail string through plain getters and setters, with no validation
 * or defaults.
 */
package com.cyrera.maxplayers.Playermodels;

public class PlayerThumb{

    String URI;
    String thumb;
    public String getURI(){
        return this.URI;
    }

    public void setURI(String videoURI){
        this.URI = videoURI;
    }

    public String getThumb(){
        return this.thumb;
    }

    public void setThumb(String videoImage){
        this.thumb = videoImage;
    }
}
