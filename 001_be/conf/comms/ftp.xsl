<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, FTP: puts the files matching $mask from $outdir, lists, gets them back into the
     settings' persist folder, sends a SITE command and deletes them on the server.
     Run from 001_be: CommsClient -action run -script conf/comms/ftp.xsl -cfg conf/comms/ftp.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:cc="be.obvovik.comms.client.ftp.XSLTPluginFTP" extension-element-prefixes="cc">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'2121'"/>
  <xsl:param name="user" select="'jcommerce'"/>
  <xsl:param name="pwd" select="'admin'"/>
  <xsl:param name="outdir" select="'conf/comms/out'"/>
  <xsl:param name="mask" select="'*.edi'"/>
  <xsl:template match="/">
    <cc:connect host="$host" port="$port" user="$user" pwd="$pwd" dirlistingparser="UNIX"/>
    <cc:localmode type="PASSIVE"/>
    <cc:mode type="binary"/>
    <cc:put locallocation="$outdir" localmask="$mask" remotelocation=""/>
    <xsl:copy-of select="cc:list($mask)"/>
    <cc:get remotelocation="" remotemask="$mask"/>
    <cc:site command="HELP"/>
    <cc:delete remotelocation="" remotemask="$mask"/>
    <cc:disconnect/>
  </xsl:template>
</xsl:stylesheet>
