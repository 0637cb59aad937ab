<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, POP3: fetches every mail of the INBOX into the settings' persist folder (a
     cc.*.dat description and a body.*.dat file per part) and removes it from the server.
     Run from 001_be: CommsClient -action run -script conf/comms/pop3.xsl -cfg conf/comms/pop3.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:pop3="be.obvovik.comms.client.pop3.XSLTPluginPop3" extension-element-prefixes="pop3">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'3110'"/>
  <xsl:param name="user" select="'bob'"/>
  <xsl:param name="pwd" select="'secret'"/>
  <xsl:template match="/">
    <pop3:connect host="$host" port="$port" user="$user" pwd="$pwd" folder="INBOX"/>
    <pop3:get delete="true"/>
    <pop3:disconnect/>
  </xsl:template>
</xsl:stylesheet>
