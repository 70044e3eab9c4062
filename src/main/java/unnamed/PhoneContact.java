package unnamed;

/** A contact's phone number with the contact's name and thumbnail, as ArchiveStore indexes them. */
public final class PhoneContact {
    public final String number;
    public final String name;
    public final String photo;

    public PhoneContact(String number, String name, String photo) {
        this.number = number;
        this.name = name;
        this.photo = photo;
    }
}
