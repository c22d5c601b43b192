/*
 * Sets level.reduceTime from a fixed per-level table, choosing the entry by the integer in
 * level.game.lev. The constructor does all the work: it reads lev once, runs a single switch, and
 * writes the one matching value onto the Level passed in. The configurator keeps no state of its
 * own, so creating it just to apply the table is enough. Cases cover each lev from 1 to 175, and
 * every value assigned lies between 4 and 17.
 */
package com.dalberia.bobble.level;

/**
 * Has no fields, so an instance holds nothing after construction and any later change to lev needs
 * a new instance to take effect.
 */
public class LevelConfigurator {

	/**
	 * Needs level and level.game to be non-null; otherwise reading lev throws NullPointerException
	 * before any case is tried and reduceTime is not touched.
	 */
	public LevelConfigurator(Level level) {
		// There is no default branch, so a lev of 0, a negative number or anything above 175
		// matches no case and reduceTime keeps whatever value it already held; any fallback has to
		// be set on the Level before this runs.
		switch(level.game.lev) { //configure levels
		// Example: with lev equal to 1, control jumps here, reduceTime becomes 5 and the break
		// leaves the switch at once.
		case 1:
			level.reduceTime = 5;
			// Each case must end in a break; without this one, lev 1 would fall through to the
			// next assignment and end with 6 instead of 5.
			break;
		case 2:
			level.reduceTime = 6;
			break;
		case 3:
			level.reduceTime = 7;
			break;
		// Values do not follow a formula from the level number: lev 3 gives 7, lev 4 gives 10 and
		// lev 5 drops back to 8, so each entry has to be edited by its own case.
		case 4:
			level.reduceTime = 10;
			break;
		case 5:
			level.reduceTime = 8;
			break;
		case 6:
			level.reduceTime = 8;
			break;
		case 7:
			level.reduceTime = 9;
			break;
		case 8:
			level.reduceTime = 8;
			break;
		case 9:
			level.reduceTime = 7;
			break;
		case 10:
			level.reduceTime = 9;
			break;
		case 11:
			level.reduceTime = 8;
			break;
		case 12:
			level.reduceTime = 5;
			break;
		case 13:
			level.reduceTime = 8;
			break;
		case 14:
			level.reduceTime = 10;
			break;
		case 15:
			level.reduceTime = 12;
			break;
		case 16:
			level.reduceTime = 14;
			break;
		case 17:
			level.reduceTime = 13;
			break;
		// Levels 18, 19 and 20 share the value 14 in separate cases; changing one of them leaves
		// the other two unchanged.
		case 18:
			level.reduceTime = 14;
			break;
		case 19:
			level.reduceTime = 14;
			break;
		case 20:
			level.reduceTime = 14;
			break;
		case 21:
			level.reduceTime = 12;
			break;
		case 22:
			level.reduceTime = 11;
			break;
		case 23:
			level.reduceTime = 9;
			break;
		case 24:
			level.reduceTime = 11;
			break;
		case 25:
			level.reduceTime = 14;
			break;
		case 26:
			level.reduceTime = 12;
			break;
		case 27:
			level.reduceTime = 13;
			break;
		case 28:
			level.reduceTime = 11;
			break;
		case 29:
			level.reduceTime = 14;
			break;
		case 30:
			level.reduceTime = 10;
			break;
		case 31:
			level.reduceTime = 12;
			break;
		case 32:
			level.reduceTime = 12;
			break;
		case 33:
			level.reduceTime = 8;
			break;
		case 34:
			level.reduceTime = 12;
			break;
		case 35:
			level.reduceTime = 13;
			break;
		case 36:
			level.reduceTime = 11;
			break;
		case 37:
			level.reduceTime = 13;
			break;
		case 38:
			level.reduceTime = 12;
			break;
		case 39:
			level.reduceTime = 14;
			break;
		case 40:
			level.reduceTime = 10;
			break;
		case 41:
			level.reduceTime = 11;
			break;
		case 42:
			level.reduceTime = 12;
			break;
		case 43:
			level.reduceTime = 14;
			break;
		case 44:
			level.reduceTime = 11;
			break;
		case 45:
			level.reduceTime = 15;
			break;
		case 46:
			level.reduceTime = 12;
			break;
		case 47:
			level.reduceTime = 10;
			break;
		case 48:
			level.reduceTime = 9;
			break;
		case 49:
			level.reduceTime = 8;
			break;
		case 50:
			level.reduceTime = 11;
			break;
		case 51:
			level.reduceTime = 12;
			break;
		case 52:
			level.reduceTime = 9;
			break;
		case 53:
			level.reduceTime = 9;
			break;
		case 54:
			level.reduceTime = 7;
			break;
		case 55:
			level.reduceTime = 10;
			break;
		case 56:
			level.reduceTime = 7;
			break;
		case 57:
			level.reduceTime = 10;
			break;
		case 58:
			level.reduceTime = 9;
			break;
		case 59:
			level.reduceTime = 11;
			break;
		case 60:
			level.reduceTime = 10;
			break;
		case 61:
			level.reduceTime = 11;
			break;
		case 62:
			level.reduceTime = 13;
			break;
		case 63:
			level.reduceTime = 14;
			break;
		case 64:
			level.reduceTime = 16;
			break;
		case 65:
			level.reduceTime = 8;
			break;
		case 66:
			level.reduceTime = 11;
			break;
		case 67:
			level.reduceTime = 10;
			break;
		case 68:
			level.reduceTime = 12;
			break;
		case 69:
			level.reduceTime = 11;
			break;
		case 70:
			level.reduceTime = 13;
			break;
		case 71:
			level.reduceTime = 13;
			break;
		case 72:
			level.reduceTime = 13;
			break;
		case 73:
			level.reduceTime = 11;
			break;
		case 74:
			level.reduceTime = 10;
			break;
		case 75:
			level.reduceTime = 12;
			break;
		case 76:
			level.reduceTime = 11;
			break;
		case 77:
			level.reduceTime = 13;
			break;
		case 78:
			level.reduceTime = 15;
			break;
		case 79:
			level.reduceTime = 10;
			break;
		case 80:
			level.reduceTime = 16;
			break;
		case 81:
			level.reduceTime = 15;
			break;
		case 82:
			level.reduceTime = 12;
			break;
		case 83:
			level.reduceTime = 15;
			break;
		case 84:
			level.reduceTime = 13;
			break;
		case 85:
			level.reduceTime = 14;
			break;
		case 86:
			level.reduceTime = 12;
			break;
		case 87:
			level.reduceTime = 13;
			break;
		case 88:
			level.reduceTime = 14;
			break;
		// The largest value in the table, 17, is given only to lev 89.
		case 89:
			level.reduceTime = 17;
			break;
		case 90:
			level.reduceTime = 16;
			break;
		case 91:
			level.reduceTime = 12;
			break;
		case 92:
			level.reduceTime = 13;
			break;
		case 93:
			level.reduceTime = 14;
			break;
		case 94:
			level.reduceTime = 14;
			break;
		case 95:
			level.reduceTime = 11;
			break;
		case 96:
			level.reduceTime = 14;
			break;
		case 97:
			level.reduceTime = 14;
			break;
		case 98:
			level.reduceTime = 13;
			break;
		case 99:
			level.reduceTime = 10;
			break;
		case 100:
			level.reduceTime = 12;
			break;
		case 101:
			level.reduceTime = 11;
			break;
		case 102:
			level.reduceTime = 8;
			break;
		case 103:
			level.reduceTime = 10;
			break;
		case 104:
			level.reduceTime = 9;
			break;
		case 105:
			level.reduceTime = 8;
			break;
		case 106:
			level.reduceTime = 9;
			break;
		case 107:
			level.reduceTime = 9;
			break;
		case 108:
			level.reduceTime = 9;
			break;
		case 109:
			level.reduceTime = 8;
			break;
		case 110:
			level.reduceTime = 9;
			break;
		case 111:
			level.reduceTime = 7;
			break;
		case 112:
			level.reduceTime = 6;
			break;
		case 113:
			level.reduceTime = 10;
			break;
		case 114:
			level.reduceTime = 9;
			break;
		case 115:
			level.reduceTime = 8;
			break;
		case 116:
			level.reduceTime = 7;
			break;
		case 117:
			level.reduceTime = 8;
			break;
		case 118:
			level.reduceTime = 9;
			break;
		case 119:
			level.reduceTime = 11;
			break;
		case 120:
			level.reduceTime = 13;
			break;
		case 121:
			level.reduceTime = 9;
			break;
		case 122:
			level.reduceTime = 11;
			break;
		case 123:
			level.reduceTime = 12;
			break;
		case 124:
			level.reduceTime = 9;
			break;
		case 125:
			level.reduceTime = 11;
			break;
		case 126:
			level.reduceTime = 6;
			break;
		case 127:
			level.reduceTime = 5;
			break;
		case 128:
			level.reduceTime = 6;
			break;
		// The smallest value in the table, 4, is given to lev 129 and again to lev 172.
		case 129:
			level.reduceTime = 4;
			break;
		case 130:
			level.reduceTime = 10;
			break;
		case 131:
			level.reduceTime = 6;
			break;
		case 132:
			level.reduceTime = 6;
			break;
		case 133:
			level.reduceTime = 5;
			break;
		case 134:
			level.reduceTime = 10;
			break;
		case 135:
			level.reduceTime = 7;
			break;
		case 136:
			level.reduceTime = 6;
			break;
		case 137:
			level.reduceTime = 8;
			break;
		case 138:
			level.reduceTime = 9;
			break;
		case 139:
			level.reduceTime = 11;
			break;
		case 140:
			level.reduceTime = 8;
			break;
		case 141:
			level.reduceTime = 10;
			break;
		case 142:
			level.reduceTime = 8;
			break;
		case 143:
			level.reduceTime = 9;
			break;
		case 144:
			level.reduceTime = 10;
			break;
		case 145:
			level.reduceTime = 8;
			break;
		case 146:
			level.reduceTime = 5;
			break;
		case 147:
			level.reduceTime = 8;
			break;
		case 148:
			level.reduceTime = 9;
			break;
		case 149:
			level.reduceTime = 11;
			break;
		case 150:
			level.reduceTime = 13;
			break;
		case 151:
			level.reduceTime = 8;
			break;
		case 152:
			level.reduceTime = 12;
			break;
		case 153:
			level.reduceTime = 10;
			break;
		case 154:
			level.reduceTime = 11;
			break;
		case 155:
			level.reduceTime = 11;
			break;
		case 156:
			level.reduceTime = 10;
			break;
		case 157:
			level.reduceTime = 13;
			break;
		case 158:
			level.reduceTime = 12;
			break;
		case 159:
			level.reduceTime = 12;
			break;
		case 160:
			level.reduceTime = 14;
			break;
		case 161:
			level.reduceTime = 13;
			break;
		case 162:
			level.reduceTime = 8;
			break;
		case 163:
			level.reduceTime = 10;
			break;
		case 164:
			level.reduceTime = 11;
			break;
		case 165:
			level.reduceTime = 12;
			break;
		case 166:
			level.reduceTime = 11;
			break;
		case 167:
			level.reduceTime = 12;
			break;
		case 168:
			level.reduceTime = 12;
			break;
		case 169:
			level.reduceTime = 12;
			break;
		case 170:
			level.reduceTime = 6;
			break;
		case 171:
			level.reduceTime = 12;
			break;
		// Like lev 129, this sets the table's minimum of 4.
		case 172:
			level.reduceTime = 4;
			break;
		case 173:
			level.reduceTime = 6;
			break;
		case 174:
			level.reduceTime = 12;
			break;
		// The last case handled is 175; supporting a higher lev means adding another case with its
		// own break after this one, or reduceTime stays unchanged for it.
		case 175:
			level.reduceTime = 6;
			break;
		}
	}

}
