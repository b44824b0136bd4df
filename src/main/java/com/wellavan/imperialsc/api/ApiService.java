package com.wellavan.imperialsc.api;

/**
 * The same service as ImperialApiService, under the name some screens import.
 */
public interface ApiService extends ImperialApiService {
}
