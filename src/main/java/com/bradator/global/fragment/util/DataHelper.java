package com.bradator.global.fragment.util;

import com.bradator.global.atv.friend.ContactProfile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds the profile data: a lookup map, the list of all profiles and a
 * filtered list of profiles.
 */
public class DataHelper {

	// profile lookup map
	public Map<String, ContactProfile> profileMap = new HashMap<String, ContactProfile>();

	// all profiles
	public ArrayList<ContactProfile> profiles = new ArrayList<ContactProfile>();

	/**
	 * Starts as a separate empty list. The setters store the given references without copying, and
	 * the getters return the live lists.
	 */
	public ArrayList<ContactProfile> filteredProfiles = new ArrayList<ContactProfile>();

	// frequently contacted profiles, filled by CallLogListLoader
	public ArrayList<ContactProfile> frequentContacts = new ArrayList<ContactProfile>();

	public ArrayList<ContactProfile> getFrequentContacts () {
		return frequentContacts;
	}

	public void setFrequentContacts (ArrayList<ContactProfile> frequentContacts) {
		this.frequentContacts = frequentContacts;
	}

	public ArrayList<ContactProfile> getProfiles () {
		return profiles;
	}

	public void setProfiles (ArrayList<ContactProfile> profiles) {
		this.profiles = profiles;
	}

	public ArrayList<ContactProfile> getFilteredProfiles () {
		return filteredProfiles;
	}

	public void setFilteredProfiles (ArrayList<ContactProfile> filteredProfiles) {
		this.filteredProfiles = filteredProfiles;
	}

	public Map<String, ContactProfile> getProfileMap () {
		return profileMap;
	}

	/**
	 * Replaces the whole map reference, so earlier holders of the old map no longer see updates.
	 */
	public void setProfileMap (Map<String, ContactProfile> profileMap) {
		this.profileMap = profileMap;
	}
}
