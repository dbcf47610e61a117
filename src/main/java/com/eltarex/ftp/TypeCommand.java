package com.eltarex.ftp;

/**
 * 数据传输模式，指定为ASCII模式或二进制模式
 *
 */
public final class TypeCommand implements CommandHandler {
    private FtpSession session;

    public TypeCommand(FtpSession session) {
        this.session = session;
    }

    @Override
    public final void execute(String command, String arg) {
        // TYPE (SET TRANSFER TYPE)
        if (command.equalsIgnoreCase("TYPE")) {
            boolean isAccept = false;

            // Only a lone letter matches, so an argument with a second parameter, such as "A N",
            // falls through to 504.
            if (arg.equalsIgnoreCase("A")) {
                session.transferType = TransferType.ASCII;
                isAccept = true;
            }

            else if (arg.equalsIgnoreCase("E")) {
                session.transferType = TransferType.EBCDIC;
                isAccept = true;
            }

            else if (arg.equalsIgnoreCase("I")) {
                session.transferType = TransferType.binary;
                isAccept = true;
            }

            if (isAccept) {
                session.reply("200", "Type set to " + arg + ".");
            } else {
                session.reply("504", "\"" + arg + "\" is not a supported argument." );
            }
        }
    }

}
