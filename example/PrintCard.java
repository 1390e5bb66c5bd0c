import hu.cyrovel.silib.SICard;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Plays the library's caller: reads a card read-out from FILE, decodes it and prints it.
 * Usage: java -cp target/classes example/PrintCard.java FILE [MODE [FT]]
 */
public class PrintCard
{
	public static void main(String[] args) throws Exception
	{
		byte[] data = Files.readAllBytes(Paths.get(args[0]));
		int mode = args.length > 1 ? Integer.parseInt(args[1]) : 0;
		boolean ft = args.length > 2 ? Boolean.parseBoolean(args[2]) : true;
		SICard card = new SICard();
		if (!card.DecodeRaw(data, ft))
		{
			System.err.println("The card is not known.");
			System.exit(1);
		}
		System.out.write(card.AsString(mode).getBytes(StandardCharsets.UTF_8));
		System.out.flush();
	}
}
