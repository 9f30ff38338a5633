/*
 * Maps each field constant to the lowercase key string it carries, which getFieldName returns
 * unchanged; for example, dateofbirth yields dob.
 */
package com.belmetix.adapter.admob;

public enum BelmetixField {
	firstname("first_name"),
	lastname("last_name"),
	phone("phone"),
	city("city"),
	state("state"),
	country("country"),
	postalcode("postal_code"),
	email("email"),
	gender("gender"),
	dateofbirth("dob"),
	childdob("child_dob");
	
	private String fieldName;
	private BelmetixField(String fieldName)
	{
		this.fieldName = fieldName;
	}
	
	public final String getFieldName()
	{
		return this.fieldName;
	}
}
