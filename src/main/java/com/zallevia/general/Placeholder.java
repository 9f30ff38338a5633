/*
 * A class with no fields or methods.
 */
package com.zallevia.general;

public class Placeholder {

}
