package hu.cyrovel.silib;

public final class R {
	private R() {
	}
}
