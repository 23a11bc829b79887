package com.raldanor.api;

/** The framework's common API, handed to every server API. */
public final class RaldaNorApi {
}
