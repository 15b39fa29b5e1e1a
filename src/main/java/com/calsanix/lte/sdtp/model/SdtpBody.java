/*
 * Empty body type that declares no fields or methods.
 */
package com.calsanix.lte.sdtp.model;

public class SdtpBody {

}
