/*
 * Adds to Decoration the grades, dead flag, combo and special count a battle uses. Each setter
 * stores its value as given, unchecked. GameContext.isHeroAlive needs dead false and hp above
 * zero.
 */
package unnamed;

/**
 * The player's fighter, set up from the city data when a battle starts.
 */
public final class Hero extends Decoration {
	public boolean dead;
	public byte weaponGrade;
	public byte armorGrade;
	public int combo;
	public int specialCount;

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setExp(int exp) {
		this.exp = exp;
	}

	public final void setWeaponGrade(byte grade) {
		this.weaponGrade = grade;
	}

	public final void setArmorGrade(byte grade) {
		this.armorGrade = grade;
	}

	public final void setHp(int hp) {
		this.hp = hp;
	}

	public final void setCombo(int combo) {
		this.combo = combo;
	}

	public final void setSpecialCount(int count) {
		this.specialCount = count;
	}
}
