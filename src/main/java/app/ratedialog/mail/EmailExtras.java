package app.ratedialog.mail;

/**
 * Bundle keys of the bug-report screen: the address to write to and the subject.
 */
public class EmailExtras {
	public static final String address = "address";
	public static final String subject = "subject";
}
