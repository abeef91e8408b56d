package com.wellabex.carmarkets.model;

import java.io.Serializable;

/**
 * The content of a version-check answer (CheckVersionReturnEntity); nothing reads its fields.
 */
public class VersionEntity implements Serializable {

	private static final long serialVersionUID = -4418736201398165523L;
}
