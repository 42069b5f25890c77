// Small stand-in for the ImagePicker library's Image model, written for this app.
package com.nguyenhoanglam.imagepicker.model;

public class Image {
    public long id;
    public String name;
    public String path;
}
