package net.aksingh.owmjapis;

import org.json.JSONObject;

abstract class AbstractResponse {

  private final String rawResponse;
  private final int responseCode;

  AbstractResponse() {
    rawResponse = null;
    // Integer.MIN_VALUE marks that no response code was received.
    responseCode = Integer.MIN_VALUE;
  }

  AbstractResponse(JSONObject jsonObj) {
    // A null JSON object leaves both fields empty, so hasRawResponse and hasResponseCode return
    // false.
    rawResponse = (jsonObj != null)? jsonObj.toString() : null;
    // A missing or non-numeric "cod" field becomes Integer.MIN_VALUE, the same marker as a null
    // object.
    responseCode = (jsonObj != null)? jsonObj.optInt("cod", Integer.MIN_VALUE) : Integer.MIN_VALUE;
  }

  /**
   * Returns whether the response is valid.
   *
   * @return {@code true} if the response was valid; {@code false} otherwise
   */
  public boolean isValid() {
    // Only code 200 counts as valid; a response without a code is never valid.
    return responseCode == 200;
  }

  /**
   * Returns whether the server provided a valid response code.
   * <br /><b>Note:</b>
   * A valid response code is not the same as the HTTP status code.
   *
   * @return {@code true} if the server provided a valid response code; {@code false} otherwise
   */
  public boolean hasResponseCode() {
    return responseCode != Integer.MIN_VALUE;
  }

  /**
   * Returns whether the response contains the raw response string.
   *
   * @return {@code true} if the response contains the raw response string; {@code false} otherwise
   */
  public boolean hasRawResponse() {
    return rawResponse != null;
  }

  /**
   * Returns the <strong>valid</strong> response code provided by the server.
   * <br /><b>Note:</b>
   * A valid response code is not the same as the HTTP status code.
   *
   * @return the <strong>valid</strong> response code provided by the server
   */
  public int getResponseCode() {
    // Returns Integer.MIN_VALUE when hasResponseCode is false.
    return responseCode;
  }

  /**
   * Returns the raw JSON response returned by the server.
   *
   * @return the raw JSON response returned by the server
   */
  public String getRawResponse() {
    return rawResponse;
  }

}
