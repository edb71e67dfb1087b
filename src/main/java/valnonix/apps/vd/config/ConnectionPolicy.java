package valnonix.apps.vd.config;

/**
 * Which networks downloads may use.
 */
public enum ConnectionPolicy {
	ONLY_WIFI, ANY
}
