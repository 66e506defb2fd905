/*
 * A body with no fields, which Gson serializes as an empty JSON object.
 */
package com.veldelia.apis.models;

public class EmptyPayload
{
}
