package com.landalia.data;

import java.io.Serializable;

/**
 * A device the user has added: its id and password go with every command sent to it.
 */
public class Contact implements Serializable {
    public String contactId;
    public String contactPassword;
}
