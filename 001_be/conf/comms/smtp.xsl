<?xml version="1.0" encoding="UTF-8"?>
<!-- CommsClient script, SMTP: mails each file matching $mask from $outdir as an attachment to $to.
     Run from 001_be: CommsClient -action run -script conf/comms/smtp.xsl -cfg conf/comms/smtp.cfg.xml -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
    xmlns:smtp="be.obvovik.comms.client.smtp.XSLTPluginSmtp" extension-element-prefixes="smtp">
  <xsl:param name="host" select="'127.0.0.1'"/>
  <xsl:param name="port" select="'3025'"/>
  <xsl:param name="user" select="'bob'"/>
  <xsl:param name="pwd" select="'secret'"/>
  <xsl:param name="from" select="'alice@localhost'"/>
  <xsl:param name="to" select="'bob@localhost'"/>
  <xsl:param name="outdir" select="'conf/comms/out'"/>
  <xsl:param name="mask" select="'*.edi'"/>
  <xsl:template match="/">
    <smtp:connect user="$user" pwd="$pwd"/>
    <smtp:put mailserver="$host" port="$port" from="$from" to="$to" subject="EDI order"
        message="The order is attached." location="$outdir" mask="$mask"/>
    <smtp:disconnect/>
  </xsl:template>
</xsl:stylesheet>
