/*
 * Adds no fields, so only the inherited message is read from a reply.
 */
package com.veldelia.apis.model;

public class EmptyResponse extends BaseResponse {
}
