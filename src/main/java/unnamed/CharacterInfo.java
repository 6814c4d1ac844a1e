package unnamed;

/**
 * One row of Display2.characters: the name shown for a character and its sprite file.
 */
public final class CharacterInfo {
	public String name;
	public String spriteFile;

	/**
	 * Both values are kept as given; neither is checked.
	 */
	public CharacterInfo(String name, String spriteFile) {
		this.name = name;
		this.spriteFile = spriteFile;
	}
}
