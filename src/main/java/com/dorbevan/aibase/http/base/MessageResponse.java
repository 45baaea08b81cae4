/*
 * A BaseResponse with nothing added; parsing and codes come from BaseResponse.
 */
package com.dorbevan.aibase.http.base;

public class MessageResponse extends BaseResponse {
}
