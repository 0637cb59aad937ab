<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, IMAP: fetches every mail of the INBOX into the settings' persist folder and
     removes it from the server.
     Run from 001_be: CommsClient -action run -script conf/comms/imap.xsl -cfg conf/comms/imap.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:imap="be.obvovik.comms.client.imap.XSLTPluginImap" extension-element-prefixes="imap">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'3143'"/>
  <xsl:param name="user" select="'bob'"/>
  <xsl:param name="pwd" select="'secret'"/>
  <xsl:template match="/">
    <imap:connect host="$host" port="$port" user="$user" pwd="$pwd" folder="INBOX"/>
    <imap:get delete="true"/>
    <imap:disconnect/>
  </xsl:template>
</xsl:stylesheet>
