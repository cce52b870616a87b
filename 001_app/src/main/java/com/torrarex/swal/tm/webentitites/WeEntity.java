/*
 * Shared shape for a party: a type string, name parts, one WeAddress and a list of WeContact
 * entries, all bound by Jackson with no logic of its own.
 */
package com.torrarex.swal.tm.webentitites;

import com.torrarex.salesforce.webentities.WeBaseTo;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Base of the parties a call or a planned target is about (retailer, distributor, farmer): the
 * entity type, the name parts, the address and the contacts.
 */
@JsonIgnoreProperties
public class WeEntity extends WeBaseTo {

    public static final long serialVersionUID = 1L;
    /**
     * A free string; nothing here restricts it to a known set of entity types.
     */
    public String type;
    public String title;
    /**
     * Any name part may be null and nothing here builds a display name, so code joining them must
     * skip the missing parts.
     */
    public String firstName;
    public String middleName;
    public String lastName;
    public WeAddress address;
    /**
     * The setter stores the list as given without copying it, so changes made through getContacts
     * or by the code that set it are shared. It stays null if never set.
     */
    public List<WeContact> contacts;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public WeAddress getAddress() {
        return address;
    }

    public void setAddress(WeAddress address) {
        this.address = address;
    }

    public List<WeContact> getContacts() {
        return contacts;
    }

    public void setContacts(List<WeContact> contacts) {
        this.contacts = contacts;
    }
}
