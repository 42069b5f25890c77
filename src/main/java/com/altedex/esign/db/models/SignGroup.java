/*
 * Plain holder for a signature image's name, creation time and file path.
 */
package com.altedex.esign.db.models;

import java.util.Date;

public class SignGroup {
    public String name;
    public Date createdAt;
    public String path;
}
